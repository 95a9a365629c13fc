/*
 * Models one customization node of a watch face: a root built from WatchData whose children are
 * option groups, each with its own children as selectable choices, keyed by key and holding the
 * chosen value. getCustomizationFull builds the tree from data.customs, adds an ambient group when
 * it is absent, overlays values saved as Gson JSON in SharedPreferences named after the watch
 * title, and fills a default ambient choice. updateCustomVisibility then turns the chosen
 * key:value pairs into visibility for every watch object and passes the ambient choice to
 * AmbientManager.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import dd.watchmaster.common.Cons;
import dd.watchmaster.common.R;
import dd.watchmaster.common.watchface.AmbientManager;
import dd.watchmaster.common.watchface.AmbientManager.Ambient;
import dd.watchmaster.common.watchface.TimeZoneList;
import dd.watchmaster.common.watchface.TimeZoneList.TimeZoneWithDisplayNames;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcel;

@Parcel
public class Custom {
	@Parcel
	public enum Customize {
		none, ambient, dual_time
	}

	/**
	 * Records the built-in group this node was built as by the Context constructor. The other
	 * constructors leave it null.
	 */
	Customize custom;

	public int position;

	String icon;
	String title;
	public HashMap<String, String> extra = new HashMap<>();

	// optional items.
	String description;

	// item select
	ArrayList<Custom> childList = new ArrayList<>();

	/**
	 * The three-argument constructor sets key to the path with every slash removed. value holds
	 * the current choice, and isSelected and the visibility checks compare against both.
	 */
	String path;
	String value;
	String key;

	public Custom() {
	}

	public Custom(Context context, Customize customize, boolean hasGrayAmbient) {
		custom = customize;
		// The enum name becomes the key and also picks the branch, so getChild can find the built
		// group again by that name.
		switch (key = customize.name()) {
		case "ambient":
			title = "Ambient Mode";
			description = "Control when screen is dimmed";
			if (hasGrayAmbient) {
				// Each choice uses an Ambient constant name as its path, and so also as its key.
				// The gray choice is offered only when hasGrayAmbient is true.
				childList.add(new Custom(Ambient.gray.name(), "0", context.getString(R.string.custom_ambient_gray_title)));
			}
			childList.add(new Custom(Ambient.normal.name(), "0", context.getString(R.string.custom_ambient_full_title)));
			childList.add(new Custom(Ambient.normal_hour_min.name(), "0", context.getString(R.string.custom_ambient_hour_title)));
			childList.add(new Custom(Ambient.simple_analog.name(), "0", context.getString(R.string.custom_ambient_analog_title)));
			childList.add(new Custom(Ambient.simple_digital.name(), "0", context.getString(R.string.custom_ambient_digital_title)));
			childList.add(new Custom(Ambient.simple_digital_24.name(), "0", context.getString(R.string.custom_ambient_digital24_title)));
			break;
		case "dual_time":
			title = "Dual Time";
			description = "world clock";
			TimeZoneList tzs = TimeZoneList.getInstance();
			for (TimeZoneWithDisplayNames tz : tzs.getTimeZones()) {
				// Adds one choice per listed time zone. The standard display name becomes path and
				// key, and the zone ID becomes the title.
				childList.add(new Custom(tz.getStandardDisplayName(), "0", tz.getTimeZone().getID()));
			}
			break;
		case "none":
			title = "None";
			break;
		}
	}

	public Custom(String title) {
		this.title = title;
	}

	public Custom(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public Custom(String path, String position, String title) {
		this.path = path;
		// For example, path "/theme" gives key "theme". position goes through Integer.valueOf,
		// which throws NumberFormatException on non-numeric text.
		this.key = path.replace("/", "");
		if (position != null) {
			this.position = Integer.valueOf(position);
		}
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected(String childPath) {
		// Builds the "/key:value" form of the current choice and compares it whole. With key
		// "theme" and value "dark", only "/theme:dark" matches.
		return ("/" + key + ":" + value).equals(childPath);
	}

	public ArrayList<Custom> getChildList() {
		return childList;
	}

	public ArrayList<Custom> getVisibleChildList() {
		ArrayList<Custom> result = new ArrayList<>();
		for (Custom custom : childList) {
			if (!StringUtils.isEmpty(custom.getTitle())) {
				result.add(custom);
			}
		}
		return result;
	}

	public String getKey() {
		return key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJson() {
		return new Gson().toJson(this);
	}

	public static Custom getParent(ArrayList<Custom> customs, String path) {
		for (Custom custom : customs) {
			Cons.log("layss " + path + " custom.path " + custom.getPath());
			if (custom.getPath().equals(path)) {
				Cons.log("laysseq " + path + " custom.path " + custom.getPath());
				return custom;
			}
		}
		return null;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Picks icons by exact title, and titles not listed keep the default pair. whiteTheme selects
	 * the second icon of each pair.
	 */
	public int getIconResId(boolean whiteTheme) {
		int iconResId = R.drawable.icon_cus_default;
		int whiteIconResId = R.drawable.icon_default;
		if (title != null) {
			switch (title) {
			case "Layout":
			case "Night Mode":
			case "Theme":
				iconResId = R.drawable.icon_cus_theme;
				whiteIconResId = R.drawable.icon_theme;
				break;
			case "Animation":
				iconResId = R.drawable.icon_cus_ani;
				whiteIconResId = R.drawable.icon_animation;
				break;
			case "Time Format":
				iconResId = R.drawable.icon_cus_time;
				whiteIconResId = R.drawable.icon_time;
				break;
			case "Color":
				iconResId = R.drawable.icon_cus_color;
				whiteIconResId = R.drawable.icon_color;
				break;
			case "Ambient Mode":
				iconResId = R.drawable.icon_cus_ambient;
				whiteIconResId = R.drawable.icon_ambient;
				break;
			}
		}
		Cons.log("titlse '" + title + "' " + iconResId);
		if (whiteTheme) {
			return whiteIconResId;
		}
		return iconResId;
	}

	/**
	 * Always shows the non-white icon, then returns true when this node has no icon string of its
	 * own.
	 */
	public boolean getImage(ImageView icon) {
		int resId = getIconResId(false);
		icon.setImageResource(resId);
		return TextUtils.isEmpty(getIcon());
	}

	public String getIcon() {
		return icon;
	}

	public Customize getCustomize() {
		return custom;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void update(Context context, WatchData data, AmbientManager am) {
		updateCustomVisibility(data, am);
	}

	public static void updateCustomVisibility(WatchData data, AmbientManager am) {
		updateCustomVisibility(data, am, null);
	}

	public static void updateCustomVisibility(WatchData data, final AmbientManager am, String functionPath) {
		HashMap<String, String> functionPageKeyMap = new HashMap<>();
		if (functionPath != null) {
			// For example, "/theme:dark/color:red" yields {theme=dark, color=red}. Segments with
			// no colon after their first character, including the empty leading one, are skipped,
			// and the value is everything after the first colon.
			String[] functionPathList = functionPath.split("/");
			for (String path : functionPathList) {
				int index = path.indexOf(":");
				if (index > 0) {
					functionPageKeyMap.put(path.substring(0, index), path.substring(index + 1, path.length()));
				}
			}
		}
		Cons.log("thiscos data.customs " + data.customs.size());
		for (final BaseWatchObject obj : data.getObjectList()) {
			if (!TextUtils.isEmpty(obj.path)) {
				// an object with a path is shown only when every "key:value" condition matches
				obj.visible = View.INVISIBLE;
				String[] conditions = obj.path.split("/");
				Cons.log("thiscos " + obj.path + " " + conditions.length);
				boolean checkConditions = true;
				for (String condition : conditions) {
					int index = condition.indexOf(":");
					if (index > 0) {
						String key = condition.substring(0, index);
						String value = condition.substring(index + 1, condition.length());
						boolean checkCondition = false;
						// A key given in functionPath overrides data.customs. Otherwise any custom
						// with the same key and value satisfies the condition.
						if (functionPageKeyMap.containsKey(key)) {
							if (TextUtils.equals(functionPageKeyMap.get(key), value)) {
								checkCondition = true;
							}
						} else {
							for (Custom custom : data.customs) {
								if (custom.getKey().equals(key) && custom.getValue().equals(value)) {
									checkCondition = true;

								}
								Cons.log("thiscoscs checkCondition " + key + ":" + value + " ? " + checkCondition + " customkey " + custom.getKey() + ":" + custom.getValue());
							}
						}
						// A path with no key:value segment leaves checkConditions true, so that
						// object is shown.
						checkConditions &= checkCondition;
					}
				}
				if (checkConditions) {
					obj.visible = View.VISIBLE;
				}
			} else {
				obj.visible = View.VISIBLE;
			}
		}
		if (am != null) {
			for (Custom custom : data.customs) {
				if (custom.getKey().equals(Customize.ambient.name())) {
					// The ambient group's value is passed along with Ambient.gray or
					// Ambient.normal, chosen by hasGrayAmbientStatus.
					am.setAmbientMode(custom.getValue(), data.hasGrayAmbientStatus() ? Ambient.gray : Ambient.normal);
				}
			}
		}
		// Runs only after every object's visible flag has been settled.
		data.drawCacheInit();
	}

	public static void updateFunction(String key) {
	}

	/**
	 * Returns the value of the first child with this key. It returns the default when no child
	 * matches or when that child's value is null.
	 */
	public String getValue(String key, String defaultValue) {
		if (getChildList() != null) {
			for (Custom child : getChildList()) {
				if (child.getKey().equals(key)) {
					if (child.getValue() == null) {
						return defaultValue;
					}
					defaultValue = child.getValue();
					break;
				}
			}
		}
		return defaultValue;
	}

	public String getExtraValue(String key) {
		return extra.get(key);
	}

	public void save(Context context) {
		String json = new Gson().toJson(this);
		// The preference file is named by this node's title. The root built by
		// generateCustomItemList carries the watch title, which is the name getCustomizationData
		// reads. commit writes synchronously.
		SharedPreferences pref = context.getSharedPreferences(getTitle(), Context.MODE_PRIVATE);
		pref.edit().putString("json", json).commit();
	}

	public static Custom getCustomizationData(Context context, WatchData data) {
		SharedPreferences pref = context.getSharedPreferences(data.getTitle(), Context.MODE_PRIVATE);
		// Reads the JSON stored under "json". getCustomizationFull treats a null result as nothing
		// saved.
		return new Gson().fromJson(pref.getString("json", ""), Custom.class);
	}

	public static Custom getCustomizationFull(Context context, WatchData data, String fileName) {
		boolean hasGrayAmbient = data.hasGrayAmbientStatus();
		Custom newList = generateCustomItemList(context, data, fileName, hasGrayAmbient);
		Custom savedData = getCustomizationData(context, data);
		if (savedData != null) {
			// Saved values are copied onto freshly generated items by matching key. Saved items
			// that are no longer generated are dropped, and new items keep a null value until a
			// default applies. With duplicate saved keys, the last one wins.
			for (Custom newCustom : newList.getChildList()) {
				for (Custom savedCustom : savedData.getChildList()) {
					if (newCustom.getKey().equals(savedCustom.getKey())) {
						newCustom.setValue(savedCustom.getValue());
					}
				}
			}
		}
		// default.
		setDefaultValue(newList, Customize.ambient.name(), hasGrayAmbient ? AmbientManager.Ambient.gray.name() : AmbientManager.Ambient.normal.name());
		return newList;
	}

	/**
	 * Sets the value only on the first child with this key, and only while that value is still
	 * null, so saved choices are kept.
	 */
	private static void setDefaultValue(Custom newList, String key, String value) {
		for (Custom newCustom : newList.getChildList()) {
			if (newCustom.getKey().equals(key) && newCustom.getValue() == null) {
				newCustom.setValue(value);
				break;
			}
		}
	}

	private static Custom generateCustomItemList(Context context, WatchData data, String fileName, boolean hasGrayAmbient) {
		Custom customRoot = new Custom(data.getTitle());
		customRoot.key = data.getTitle();
		customRoot.value = fileName;

		if (data.customs != null) {
			Cons.log("customss " + data.customs.size());
			// The list is assigned, not copied, so the none options and the ambient group inserted
			// below also appear in data.customs.
			customRoot.childList = data.customs;

			for (Custom custom : customRoot.childList) {
				if (Boolean.valueOf(custom.getExtraValue("menu"))) {
					// A menu item whose extra asks for it gets a "none" option first.
					if (Boolean.valueOf(custom.getExtraValue("none"))) {
						// Inserts the option at index 0 with key "none", only when both the "menu"
						// and "none" extras parse as true.
						custom.getChildList().add(0, new Custom("none", "0", ".. None"));
					}
				}
			}

		} else {
			customRoot.childList = new ArrayList<>();
		}

		// Adds the ambient group at the front only when no child is already keyed "ambient".
		if (customRoot.getChild(Customize.ambient.name()) == null) {
			customRoot.childList.add(0, new Custom(context, Customize.ambient, hasGrayAmbient));// ambient item
		}
		return customRoot;
	}

	public void put(String key, String value) {
		extra.put(key, value);
	}

	public String get(String key) {
		return extra.get(key);
	}

	public Custom getChild(String key) {
		for (Custom child : childList) {
			if (child.key.equals(key)) {
				return child;
			}
		}
		return null;
	}
}
