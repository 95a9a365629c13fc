/*
 * Holds one function entry that create reads from a string map. The keys "function", "path",
 * "class_name", "package_name" and "action" fill key, changeCustom, className, packageName and
 * action, and any missing key leaves its field null.
 */
package dd.watchmaster.common.watchface.watchdata;

import java.util.HashMap;

import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN)
public class Function {
	String key, changeCustom, className, packageName, action;

	public Function() {
	}

	public String getKey() {
		return key;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getChangeCustom() {
		return changeCustom;
	}

	public String getAction() {
		return action;
	}

	public static Function create(HashMap<String, String> data) {
		Function function = new Function();
		function.key = data.get("function");
		// changeCustom takes the map's "path" entry, not a key named after the field.
		function.changeCustom = data.get("path");
		function.className = data.get("class_name");
		function.packageName = data.get("package_name");
		function.action = data.get("action");
		return function;
	}
}
