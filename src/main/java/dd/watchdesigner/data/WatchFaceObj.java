/*
 * Static helpers that read display values from Parse records and load their preview images. Each
 * record is handled by its class name: "Designer", "Message" and "WatchFace" each store title,
 * description, icon and author under different keys. The text helpers build display strings such
 * as relative update times, comma-joined function lists and "N Followers ・ M Designs" lines. The
 * image helpers choose a round or square preview and a size, then load the image into an ImageView
 * with Picasso, cropping it to a circle for round screens.
 */
package dd.watchdesigner.data;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import dd.watchdesigner.Cons;
import dd.watchdesigner.Pref;
import dd.watchdesigner.ui.CircleTransform;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WatchFaceObj {

    /**
     * Separator placed between parts of a combined line, for example "12 Followers ・ 4 Designs".
     */
    public static String DOT = " ・ ";

    /**
     * Messages keep their display text under "text"; Designers, WatchFaces and any other class use
     * "title".
     */
    public static String getTitle(ParseObject po){
        if(po == null) return null;
        if(po.getClassName().equals("Designer")){
            return po.getString("title");
        }
        if(po.getClassName().equals("Message")){
            return po.getString("text");
        }
        return po.getString("title");
    }

    /**
     * Designers use their "icon" file, Messages always give null, and any other class uses the
     * preview that matches the static Pref.isRound flag.
     */
    public static String getIconUrl(ParseObject po){
        String url = null;
        if(po != null) {
            if(po.getClassName().equals("Designer")){
                ParseFile file = po.getParseFile("icon");
                if(file != null) url = file.getUrl();
            } else if(po.getClassName().equals("Message")){
                // messages have no icon
            } else {
                url = Pref.isRound ? po.getParseFile("preview_round").getUrl() : po.getParseFile("preview_square").getUrl();
            }
        }
        return url;
    }

    /**
     * Reads from the shared Cons.currentWatchFace, so it must be set before this is called.
     */
    public static String getFileName(){
        return Cons.currentWatchFace.getParseFile("watchface").getName();
    }
    public static String getFileName(ParseObject po){
        return po.getParseFile("watchface").getName();
    }


    /**
     * Gives a relative phrase such as "5 minutes ago"; with minute resolution, anything under a
     * minute is shown as 0 minutes.
     */
    public static String getLastUpdateText(ParseObject po){
        long currentTimemillis = System.currentTimeMillis();
        CharSequence lastUpdate = DateUtils.getRelativeTimeSpanString(po.getUpdatedAt().getTime(),currentTimemillis, DateUtils.MINUTE_IN_MILLIS);
        return lastUpdate.toString();
    }

    public static String getCreatedText(ParseObject po){
        long currentTimemillis = System.currentTimeMillis();
        CharSequence lastUpdate = DateUtils.getRelativeTimeSpanString(po.getCreatedAt().getTime(),currentTimemillis, DateUtils.MINUTE_IN_MILLIS);
        return lastUpdate.toString();
    }

    /**
     * Designers and WatchFaces return "description"; every other class returns "artist" in its
     * place.
     */
    public static String getDescription(ParseObject po){
        if(po.getClassName().equals("Designer")){
            return po.getString("description");
        }
        if(po.getClassName().equals("WatchFace")){
            return po.getString("description");
        }
        return po.getString("artist");
    }

    public static String getDesigner(ParseObject po){
        if(po.getClassName().equals("Designer")){
            return po.getString("title");
        }
        if(po.getClassName().equals("Message")){
            return null;
        }
        if(po.getClassName().equals("WatchFace")){
            return po.getString("artist");
        }
        return null;
    }

    public static int getLikeCount(ParseObject po){
        return po.getInt("likes");
    }

    /**
     * Joins the entries with ", " and then removes the trailing separator, so
     * ["Weather","Battery"] becomes "Weather, Battery, " and then "Weather, Battery". An empty
     * list stays "".
     */
    public static String getFunctionsText(ParseObject po){
        List<String> functions = po.getList("functions");
        String res = "";
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = functions.iterator();
        while(it.hasNext()){
            String function = it.next();
            sb.append(function + ", ");
        }
        res = sb.toString();
        if(res.length() > 2)
            res = res.substring(0,res.length() - 2);
        return res;
    }

    public static List<String> getFunctions(ParseObject po){
        return po.getList("functions");
    }

    /**
     * index is zero-based: index 0 reads the "image1" field. A missing file gives null.
     */
    public static String getImageUrl(ParseObject po, int index){
        ParseFile img = po.getParseFile("image" + (index + 1));
        return img == null ? null : img.getUrl();
    }

    /**
     * Unlike getIconUrl, this asks Pref.isRound(context) instead of reading the static flag.
     */
    private static ParseFile getPreviewFile(Context context, ParseObject po){
        return Pref.isRound(context) ? po.getParseFile("preview_round") : po.getParseFile("preview_square");
    }

    /**
     * A small preview is resized to 200x200 before display, and a round one is cropped to a circle
     * with CircleTransform; the four branches cover each combination.
     */
    public static void loadWatchPreview(Context activity, String url, View target, boolean isRound, boolean isSmall){
        if(isSmall){
            if(isRound){
                Picasso.with(activity).load(url).resize(200,200)
                        .transform(new CircleTransform()).into((ImageView) target);
            } else {
                Picasso.with(activity).load(url).resize(200,200).into((ImageView) target);
            }
        } else {
            if(isRound){
                Picasso.with(activity).load(url).transform(new CircleTransform())
                        .into((ImageView) target);
            } else {
                Picasso.with(activity).load(url).into((ImageView) target);
            }
        }
    }

    /**
     * Designers always show their icon as a circle, whatever the screen shape. Other records use
     * the preview for the device's shape, and are cropped to a circle only on round screens.
     */
    public static void loadWatchPreview(Context activity, ParseObject po, View target, boolean isSmall){
        if(po.getClassName().equals("Designer")){
            String url = getIconUrl(po);
            if(isSmall){
                Picasso.with(activity).load(url).resize(200,200).transform(new CircleTransform()).into((ImageView)target);
            } else {
                Picasso.with(activity).load(url).transform(new CircleTransform()).into((ImageView)target);
            }
        } else {
            String url = getPreviewFile(activity, po).getUrl();
            if(isSmall){
                if(Pref.isRound(activity)){
                    Cons.log("eeees " + po.getClassName());
                    Picasso.with(activity).load(url).resize(200,200).transform(new CircleTransform())
                            .into((ImageView) target);
                } else {
                    Picasso.with(activity).load(url).resize(200,200).into((ImageView) target);
                }
            } else {
                if(Pref.isRound(activity)){
                    Picasso.with(activity).load(url).transform(new CircleTransform())
                            .into((ImageView) target);
                } else {
                    Picasso.with(activity).load(url).into((ImageView) target);
                }
            }
        }

    }

    public static String getFollowerWatches(ParseObject po){
        String follower = po.getInt("likes") + " Followers";
        String watches = po.getInt("watchfaces") + " Designs";

        return follower + DOT + watches;
    }

    /**
     * Gives a line such as "by Name ・ 12 likes", using getDesigner for the name.
     */
    public static String getWatchDescription(ParseObject po){
        String by = "by ";
        String name = getDesigner(po);
        String likeCount = po.getInt("likes") + " likes";
        return by + name + DOT + likeCount;
    }

    public static String getWatches(ParseObject po){
        return po.getInt("watchfaces") + " Designs";
    }

    public static String getProjectName(ParseObject po){
        return po.getString("projectName");
    }

    /**
     * A record counts as new when "fileUpdatedAt" is within the last 14 days. 1000*60*60*24*14 =
     * 1,209,600,000 ms, which still fits in an int. A missing date counts as not new.
     */
    public static boolean isNew(ParseObject po){
        Date date = po.getDate("fileUpdatedAt");
        if(date == null) return false;
        long check = date.getTime();
        long newCriteria = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 14);
        return newCriteria < check;
    }
}
