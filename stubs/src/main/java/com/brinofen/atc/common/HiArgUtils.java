// Stand-in for the integration platform's HiArgUtils.
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

public class HiArgUtils {

	/** The argument's value; an empty one passes, a missing one is a HiException. */
	public static String getStringNotNull(HiATLParam args, String name) throws HiException {
		String value = args.get(name);
		if (value == null) {
			throw new HiException("argument [" + name + "] is missing");
		}
		return value;
	}
}
