package com.elravia.quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elravia.quick.control.FlagTables;
import com.elravia.quick.control.ProcessMonitor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QuickToucherTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * ISO-8859-1 writes one byte per character, so the file holds exactly the text given.
	 */
	private String write(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
		return file.getPath();
	}

	@Test
	public void readsTheFiguresOfTheFloatingWindow() throws Exception {
		// The aggregate line has ten figures, but the format keeps the first seven, one per array
		// slot. The per-core line is not read into the array.
		long[] cpu = new long[7];
		assertTrue(QuickToucher.readProcFile(write("cpu  10 20 30 40 50 60 70 80 0 0\ncpu0 1 2 3 4 5 6 7 8 0 0\n"),
				FlagTables.primaryFlags, null, cpu, null));
		assertArrayEquals(new long[] { 10, 20, 30, 40, 50, 60, 70 }, cpu);

		float[] load = new float[3];
		// Only the three load averages are read as floats. The run/total counts and the last
		// figure after them are not kept.
		assertTrue(QuickToucher.readProcFile(write("0.52 1.50 12.25 3/412 9999\n"),
				FlagTables.secondaryFlags, null, null, load));
		assertArrayEquals(new float[] { 0.52f, 1.5f, 12.25f }, load, 0f);

		long[] memory = new long[1];
		assertTrue(QuickToucher.readProcFile(write("MemTotal:        8048576 kB\nMemFree:  1024 kB\n"),
				ProcessMonitor.memoryBuffer, null, memory, null));
		// Only the MemTotal figure is kept, as a number of kB.
		assertEquals(8048576, memory[0]);
		// and this machine's own figure
		assertTrue(ProcessMonitor.readAvailableMemory() > 0);
	}

	@Test
	public void aMissingFileOrOneShorterThanTheFormatReadsFalse() throws Exception {
		// Two figures where the format wants seven make the whole read return false.
		assertFalse(QuickToucher.readProcFile(write("cpu  10 20\n"), FlagTables.primaryFlags, null,
				new long[7], null));
		// A path that does not exist also returns false rather than throwing.
		assertFalse(QuickToucher.readProcFile(folder.getRoot() + "/none", FlagTables.secondaryFlags,
				null, null, new float[3]));
	}
}
