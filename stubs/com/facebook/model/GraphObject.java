// Stand-in for the Facebook SDK's GraphObject: one object of the stand-in graph, read by property.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	protected final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	/** The property as the graph holds it: a String, a number, a JSONArray or a JSONObject. */
	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}
}
