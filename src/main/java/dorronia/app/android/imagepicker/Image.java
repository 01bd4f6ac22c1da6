package dorronia.app.android.imagepicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * A picked image. Serializable so a list of them can go into a Bundle (ImageProcessingTask).
 * The file path is where the processed picture is written; a gallery pick also carries the
 * content uri it was read from.
 */
public class Image implements Serializable
{
    //region VARIABLES
    /**
     * Gallery content uri, or null for a camera file whose path is the source itself.
     */
    final String mSourceUri;
    private final String mFilePath;
    //endregion

    //region CONSTRUCTORS
    public Image(String filePath)
    {
        this(null, filePath);
    }

    public Image(String sourceUri, String filePath)
    {
        mSourceUri = sourceUri;
        mFilePath = filePath;
    }
    //endregion

    //region PUBLIC FUNCTIONS
    public String getFilePath()
    {
        return mFilePath;
    }

    /**
     * What to show for this image: the local file (or resource uri) it points at.
     */
    public String getUrl()
    {
        return mFilePath;
    }

    /**
     * The processed file. Throws when it is not there, e.g. processing failed.
     */
    public File createFile() throws FileNotFoundException
    {
        File file = new File(mFilePath);
        if (!file.exists())
            throw new FileNotFoundException(mFilePath);
        return file;
    }
    //endregion
}
