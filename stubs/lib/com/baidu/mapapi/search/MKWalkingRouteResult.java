// Stand-in for the Baidu search SDK: the MKWalkingRouteResult type its listener names; this stand-in never produces one.
package com.baidu.mapapi.search;

/**
 * Has no members here, unlike the Baidu SDK class, which gives its plans through getNumPlan and
 * getPlan.
 */
public class MKWalkingRouteResult {
}
