/*
 * Stand-in for the game's native side and its Java bridge. It keeps the receiver that the Java
 * side registers, delivers a native JSON message to the receiver's userActions method, and
 * records and prints every message sent to the native side.
 */
package com.easyndk.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AndroidNDKHelper {

	private static Object receiver;

	/**
	 * What the native side has received, one "group name json" line per message, in order.
	 */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public static void SetNDKReciever(Object reciever) {
		receiver = reciever;
	}

	/**
	 * A message from the native side, such as {"eventcode":"showFull","info":"","to_group":"g"}.
	 */
	public static void deliverNativeMessage(String json) throws Exception {
		receiver.getClass().getMethod("userActions", JSONObject.class)
				.invoke(receiver, new JSONObject(json));
	}

	public static void SendMessageWithParameters(String group, String name, JSONObject params) {
		String line = group + " " + name + " " + params;
		sent.add(line);
		System.out.println("native <- " + line);
	}
}
