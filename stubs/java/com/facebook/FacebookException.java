// Stand-in for the Facebook SDK (no network): an error reported to a FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
}
