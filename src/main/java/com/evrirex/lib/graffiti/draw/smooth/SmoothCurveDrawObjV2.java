package com.evrirex.lib.graffiti.draw.smooth;

/**
 * The V2 name of the smooth pen: it draws as SmoothCurveDrawObj does, and EraseDrawObjV2 erases over it.
 */
public class SmoothCurveDrawObjV2 extends SmoothCurveDrawObj {
}
