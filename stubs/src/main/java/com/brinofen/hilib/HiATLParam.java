// Stand-in for the integration platform's HiATLParam: a component's arguments, name to value.
package com.brinofen.hilib;

import java.util.HashMap;

public class HiATLParam extends HashMap<String, String> {
}
