// Stand-in for the Baidu search SDK: the MKBusLineResult type its listener names; this stand-in never produces one.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
