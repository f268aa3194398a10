// Stand-in for the Facebook SDK's HttpMethod: the methods a stand-in Request can use.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
