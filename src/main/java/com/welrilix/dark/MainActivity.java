/*
 * Android entry activity for the game; all behaviour comes from GameActivity.
 */
package com.welrilix.dark;

import org.velritor.lime.GameActivity;

public class MainActivity extends GameActivity
{
}
