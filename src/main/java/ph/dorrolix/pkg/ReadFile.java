package ph.dorrolix.pkg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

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
        ArrayList<String> textData = new ArrayList<String>();

        BufferedReader textReader = new BufferedReader(new FileReader(path));
        String Str;
        while ((Str = textReader.readLine()) != null) {
            textData.add(Str);
        }
        textReader.close();

        return textData.toArray(new String[0]);
    }

}
