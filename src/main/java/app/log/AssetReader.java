/*
 * Reads a whole asset file as UTF-8 text into one string.
 */
package app.log;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetReader {
    public static String readAsset(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(assetManager.open(fileName), StandardCharsets.UTF_8))) {
            String line;
            // Lines are joined without their line breaks, so "a\nb" becomes "ab". If opening or
            // reading fails, the text read so far, possibly empty, is returned.
            while ((line = in.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
