// Stand-in for the Baidu route planning service's route step (base of the steps of each way of travel).
package com.baidu.mapapi.search.core;

public class RouteStep {
}
