// Stand-in for the Arad framework's checked error, carrying a message for the user.
package com.beanu.arad.error;

public class AradException extends Exception {
	public AradException(String message) {
		super(message);
	}
}
