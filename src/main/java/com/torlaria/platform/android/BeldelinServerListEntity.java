package com.torlaria.platform.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One game server of the server list; toString gives its JSON.
 */
public class BeldelinServerListEntity {

	/**
	 * Empty by default, so toString of an entity that was never filled gives "{}".
	 */
	private JSONObject server = new JSONObject();

	/**
	 * @param json
	 *            the unzipped server list, a JSON array of server objects
	 */
	public ArrayList<BeldelinServerListEntity> parse(String json) throws JSONException {
		// Throws JSONException when the text is not an array or any element is not an object; no
		// partial list is returned then.
		JSONArray array = new JSONArray(json);
		ArrayList<BeldelinServerListEntity> list = new ArrayList<BeldelinServerListEntity>();
		for (int i = 0; i < array.length(); i++) {
			BeldelinServerListEntity entity = new BeldelinServerListEntity();
			entity.server = array.getJSONObject(i);
			list.add(entity);
		}
		return list;
	}

	@Override
	public String toString() {
		return server.toString();
	}
}
