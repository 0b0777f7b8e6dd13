/*
 * An empty class with no members, so it holds no state or behavior.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

public class LightLiveBackOrientationTag {
}
