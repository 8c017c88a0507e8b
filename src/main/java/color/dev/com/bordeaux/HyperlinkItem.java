/*
 * A saved link, holding its image as a Base64 PNG string, a target package and app name, its
 * creation time in milliseconds and a database id. It is stored either through DatabaseHelper,
 * which uses the getters and string setters, or in SharedPreferences. The SharedPreferences path
 * goes through save, load, saveAll and loadAll, writing one key per field with the list index
 * appended and the count under "TamHyperLista".
 */
package color.dev.com.bordeaux;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class HyperlinkItem {

    int id;

    String link,image,packageName,appName;

    long timestamp;

    HyperlinkItem () {

    }

    HyperlinkItem (String link,Bitmap image,String packageName,String appName) {

        this.link = link;

        // The bitmap is encoded once here, and getBitmap decodes it again on each call.
        this.image = Prefs.bitmapToBase64(image);

        this.packageName = packageName;

        this.appName = appName;

        timestamp = System.currentTimeMillis();

    }

    HyperlinkItem (String link,String image,String packageName,String appName,long timestamp) {

        this.link = link;

        this.image = image;

        this.packageName = packageName;

        this.appName = appName;

        this.timestamp = timestamp;

    }

    Bitmap getBitmap() {

        return Prefs.base64ToBitmap(image);

    }

    void setId(int id) {

        this.id = id;

    }

    void setLink(String link) {

        this.link = link;

    }

    String getLink() {

        return link;

    }

    void save(int index,Context context) {

        // For index 2 the keys are "HyperEnl2", "HyperIma2", "HyperPac2", "HyperNam2" and
        // "HyperFec2".
        Prefs.putString("HyperEnl" +index,link,context);
        Prefs.putString("HyperIma" +index,image,context);

        Prefs.putString("HyperPac" +index,packageName,context);
        Prefs.putString("HyperNam" +index,appName,context);
        // putLong stores the time as text, which load reads back through Prefs.getLong.
        Prefs.putLong("HyperFec" +index,timestamp,context);

    }

    static HyperlinkItem load(int index,Context context) {

        // Missing keys load as empty strings and a time of 0.
        String link = Prefs.getString2("HyperEnl" + index, "", context);
        String image = Prefs.getString2("HyperIma" + index, "", context);
        String packageName = Prefs.getString2("HyperPac" + index, "", context);

        String appName = Prefs.getString2("HyperNam" + index, "", context);
        long timestamp = Prefs.getLong("HyperFec" + index, 0, context);

        return new HyperlinkItem(link,image,packageName,appName,timestamp);

    }

    static ArrayList<HyperlinkItem> loadAll(Context context) {

        ArrayList<HyperlinkItem> links = new ArrayList<>();

        // A count that was never saved reads as 0 and yields an empty list.
        int listsize = Prefs.getInt2("TamHyperLista",0,context);

        if (listsize > 0) {

            for (int i=0;i<listsize;i++) {

                links.add(load(i,context));

            }

        }

        return links;

    }

    static void saveAll(ArrayList<HyperlinkItem> list,Context context) {

        // The count is written first; entries past the new count from an earlier, longer save stay
        // stored, but loadAll never reads them.
        Prefs.putInt("TamHyperLista",list.size(),context);

        if (list.size() > 0) {

            for (int i=0;i<list.size();i++) {

                list.get(i).save(i,context);

            }

        }

    }

    void setImage(String image) {

        this.image = image;

    }

    String getImage() {

        return image;

    }

    void setAppName(String appName) {

        this.appName = appName;

    }

    String getAppName() {

        return appName;

    }

    void setPackageName(String packageName) {

        this.packageName = packageName;

    }

    String getPackageName() {

        return packageName;

    }

    void setTimestamp(String timestamp) {

        // Parses text such as "1500" into 1500; non-numeric text throws NumberFormatException.
        this.timestamp = Long.parseLong(timestamp);

    }

    String getTimestampString() {

        return timestamp+"";

    }

}
