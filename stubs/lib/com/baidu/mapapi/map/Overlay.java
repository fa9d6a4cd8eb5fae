// Stand-in for the Baidu map SDK (a renderer): base of the layers a MapView holds.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
