/*
 * Combines several paste actions into one: pasting runs each wrapped paste type in order and
 * returns their results as one multi-transferable, using the matching original transferable
 * wherever a paste returns null.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

public class MultiPasteType extends PasteType {

	public static int MULTI_COPY_COUNT = 0;
	public static boolean FIRST_OBJECT_OF_MULTICOPY = false;

	Transferable[] transferables;
	PasteType[] pasteTypes;
	String pasteName;

	public MultiPasteType(Transferable[] transferables, PasteType[] pasteTypes, String pasteName) {
		this.transferables = transferables;
		this.pasteTypes = pasteTypes;
		this.pasteName = pasteName;
	}

	@Override
	public Transferable paste() throws IOException {
		int size = pasteTypes.length;
		// Static, so every paste overwrites this count and flag program-wide before any wrapped
		// paste runs.
		MULTI_COPY_COUNT = size;
		FIRST_OBJECT_OF_MULTICOPY = true;
		Transferable[] arr = new Transferable[size];
		for (int i = 0; i < size; i++) {
			Transferable newTransferable = pasteTypes[i].paste();
			if (newTransferable != null) {
				arr[i] = newTransferable;
			} else {
				// Assumes transferables is at least as long as pasteTypes, or this index fails.
				arr[i] = transferables[i];
			}
		}
		return new ExTransferable.Multi(arr);
	}

	@Override
	public String getName() {
		return pasteName;
	}

}
