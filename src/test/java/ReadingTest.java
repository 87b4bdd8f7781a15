import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* Reading: product folders, scene corners and projections of ProductInfo, Utils.ImageLoad's loaders and mask files */
public class ReadingTest {

    @TempDir
    File dir;

    /* a folder holding empty subfolders a, b, c and the image img.tif */
    private File productFolder(File f) throws IOException {
        for (String s : new String[] { "a", "b", "c" })
            new File(f, s).mkdirs();
        new File(f, "img.tif").createNewFile();
        return f;
    }

    @Test
    public void imageFileFoundBesideSubfolders() throws IOException {
        File f = productFolder(dir);
        assertEquals(new File(f, "img.tif").getPath(), new ProductInfo().getImageFile(f.getPath()));
    }

    @Test
    public void imageFileFoundInANestedFolderBesideSubfolders() throws IOException {
        File f = productFolder(new File(dir, "p"));
        assertEquals(new File(f, "img.tif").getPath(), new ProductInfo().getImageFile(dir.getPath()));
    }

}
