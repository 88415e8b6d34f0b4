/*
 * Checks that starting Login loads the bet limits 100 and 3200 and a WarpClient into UserContext,
 * and shows both the Facebook and the guest sign-in buttons.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calrelix.utils.UserContext;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends Harness {

	@Test
	public void theAppLoadsItsSettingsAndShowsTheSignInChoices() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(100, UserContext.min_bet);
		assertEquals(3200, UserContext.max_bet);
		assertNotNull(UserContext.warpClient);
		assertTrue(login.findViewById(R.id.loginFb).getVisibility() == View.VISIBLE);
		assertTrue(login.findViewById(R.id.loginGuest).getVisibility() == View.VISIBLE);
	}
}
