package ph.dorrolix.pkg;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This reads a text file, such as the preference file that SavePrefs writes, line by line.
 */
public class ReadFile {

    private String path;

    public ReadFile(String file_path) {
        path = file_path;
    }

    /**
     * This returns every line of the file, the first line at index 0.
     */
    public String[] OpenFile() throws IOException {
        return Files.readAllLines(Paths.get(path)).toArray(new String[0]);
    }

}
