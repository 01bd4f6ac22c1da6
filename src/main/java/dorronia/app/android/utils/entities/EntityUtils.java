package dorronia.app.android.utils.entities;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EntityUtils {

    @Nullable
    public static <T extends HasId> T findById(Collection<T> list, @Nullable Long id) {
        // A null id returns null without scanning; entities with a null id never match, and the
        // first match wins.
        if(id == null) return null;
        for(T e : list) {
            if(id.equals(e.getId())) return e;
        }
        return null;
    }

    /**
     * Returns valid entities in list. Can not be null.
     *
     * @param list list to filter, may be null
     * @param <T> entity that has validation
     * @return a list with only valid entities, empty if list is null
     */
    public static <T extends ValidatorBool> List<T> getValidList(@Nullable List<T> list) {
        // Null input yields the shared immutable empty list; otherwise a new mutable list, so
        // callers must not rely on adding to the result.
        if(list == null) return Collections.emptyList();
        List<T> validList = new ArrayList<>();
        for(T e : list) {
            if(e.isValid()) validList.add(e);
        }
        return validList;
    }
}
