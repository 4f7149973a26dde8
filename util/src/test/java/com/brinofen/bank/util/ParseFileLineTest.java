/*
 * Checks ParseFileLine, which takes the next line from the HiFile registered as PUB_FILEPOINTER
 * and stores its fields in the ETF body under the names listed in format. Successful calls each
 * consume one line, so the calls in a test follow the file's line order.
 */
package com.brinofen.bank.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.brinofen.atc.common.HiFile;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseFileLineTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private HiMessageContext ctx = new HiMessageContext();

	/** The component's arguments, as the platform hands them on. */
	static HiATLParam args(String... nameValues) {
		HiATLParam args = new HiATLParam();
		for (int i = 0; i < nameValues.length; i += 2) {
			args.put(nameValues[i], nameValues[i + 1]);
		}
		return args;
	}

	private int parse(String... nameValues) throws HiException {
		return new ParseFileLine().execute(args(nameValues), ctx);
	}

	/**
	 * The text is written as GBK, the encoding HiFile reads with, and each file gets a fresh
	 * message.
	 */
	private void open(String text) throws Exception {
		File file = dir.newFile();
		Files.write(file.toPath(), text.getBytes("GBK"));
		ctx.setCurrentMsg(new HiMessage());
		ctx.setBaseSource("PUB_FILEPOINTER", new HiFile(file.getPath()));
	}

	@Test
	public void parsesEachLineIntoFields() throws Exception {
		open("A1||C3\nB1|B2|B3\nC1,C2\n");
		HiETF body = ctx.getCurrentMsg().getETFBody();
		// The empty middle field of A1||C3 is stored as an empty value, not left out.
		assertEquals(0, parse("format", "F1|F2|F3"));
		assertEquals("A1", body.getChildNode("F1").getValue());
		assertEquals("", body.getChildNode("F2").getValue());
		assertEquals("C3", body.getChildNode("F3").getValue());
		// With etfName, the fields go under a child node of that name.
		assertEquals(0, parse("format", "F1|F2|F3", "etfName", "REC"));
		assertEquals("B2", body.getChildNode("REC").getChildNode("F2").getValue());
		// separate is a character code: 44 is the comma in C1,C2.
		assertEquals(0, parse("format", "X1,X2", "separate", "44"));
		assertEquals("C2", body.getChildNode("X2").getValue());
		// Past the last line, the call returns 1.
		assertEquals(1, parse("format", "F1|F2|F3"));
	}

	@Test
	public void rejectsBadLinesFormatsAndFiles() throws Exception {
		open("A|B\nA|B|C\n");
		assertEquals(-1, parse("format", "F1|F2|F3", "ObjectName", "NONE"));
		// The first line has two fields against three names, which gives -1 rather than an
		// exception.
		assertEquals(-1, parse("format", "F1|F2|F3"));
		// An empty name in format throws instead of returning a code.
		assertThrows(HiException.class, () -> parse("format", "F1||F3"));
	}
}
