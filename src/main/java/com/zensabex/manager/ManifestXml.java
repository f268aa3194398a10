/*
 * Declares an empty public class with no fields or methods.
 */
package com.zensabex.manager;

public class ManifestXml {}
