// Stand-in for the integration platform's HiDelegate: a loaded format config, format name to HiBatchProcess.
package com.brinofen.engine.invoke.load;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.exception.HiException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class HiDelegate {
	private Map<String, HiBatchProcess> childs = new HashMap<String, HiBatchProcess>();

	/** Loads a config such as &lt;BatFormat&gt;&lt;Format name="F" to="xml|etf"&gt;&lt;Item etf="A" xml="X/A"/&gt;... */
	public HiDelegate(String path) throws HiException {
		try {
			for (Element format : new SAXReader().read(new File(path)).getRootElement().elements("Format")) {
				childs.put(format.attributeValue("name"), new HiBatchProcess(format));
			}
		} catch (DocumentException e) {
			throw new HiException(e);
		}
	}

	public Map<String, HiBatchProcess> getChildsMap() {
		return childs;
	}
}
