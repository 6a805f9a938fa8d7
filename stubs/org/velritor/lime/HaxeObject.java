// Stand-in for the Lime engine's handle on a Haxe object: the game's Haxe side is not here, so a
// call is printed.
package org.velritor.lime;

public class HaxeObject {

	public Object call2(String function, Object arg0, Object arg1) {
		System.out.println("HaxeObject." + function + "(" + arg0 + ", " + arg1 + ")");
		return null;
	}
}
