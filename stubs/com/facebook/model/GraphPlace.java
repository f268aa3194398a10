// Stand-in for the Facebook SDK's GraphPlace: a place of the stand-in graph (the type only; no
// place is ever picked).
package com.facebook.model;

import org.json.JSONObject;

public class GraphPlace extends GraphObject {
	public GraphPlace(JSONObject json) {
		super(json);
	}
}
