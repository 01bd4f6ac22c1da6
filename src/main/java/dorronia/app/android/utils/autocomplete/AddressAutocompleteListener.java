/*
 * Callbacks the address screen sends to its target fragment or activity on choosing an address and
 * on being destroyed.
 */
package dorronia.app.android.utils.autocomplete;

import dorronia.app.android.utils.autocomplete.entities.AddressPlace;

public interface AddressAutocompleteListener {
    void onAddressChosen(AddressPlace address);
    void onAddressScreenDestroyed();
}
