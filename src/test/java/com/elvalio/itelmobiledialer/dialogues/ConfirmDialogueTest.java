/*
 * Opens ConfirmDialogue with the extras used to pick a number for a text, then clicks a row, and
 * checks that the dialogue finishes with a result holding the action as "Return Action" and the
 * chosen number.
 */
package com.elvalio.itelmobiledialer.dialogues;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogueTest {

	@Test
	public void returnsThePickedNumberForTheAction() {
		// Built as SendMessageActivity builds it: name, then the numbers.
		Bundle args = new Bundle();
		// The first list element becomes the title, not a row, so each row sits one place behind
		// its list element: row 1 returns the third element, "+1 555 0199".
		args.putSerializable("PhoneList", new LinkedList<String>(Arrays.asList("Ann", "+1 555 0100", "+1 555 0199")));
		Intent intent = new Intent().putExtra("Action", "PickFromMultipleContactsForText").putExtra("ListOfNumbers", args);
		ConfirmDialogue dialogue = Robolectric.buildActivity(ConfirmDialogue.class, intent).setup().get();
		assertEquals("Ann", dialogue.getTitle().toString());
		dialogue.getListView().performItemClick(null, 1, 1);

		Intent result = shadowOf(dialogue).getResultIntent();
		assertTrue(dialogue.isFinishing());
		assertEquals("PickFromMultipleContactsForText", result.getStringExtra("Return Action"));
		assertEquals("+1 555 0199", result.getStringExtra("NumberPicked"));
	}
}
