// Stand-in for the Baidu search SDK: the MKShareUrlResult type its listener names; this stand-in never produces one.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
