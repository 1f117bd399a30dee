/*
 * IOException that carries the User it concerns, so a catcher can read it back through getUser.
 */
package com.miretor.wings.data.client;

import com.miretor.wings.data.User;

import java.io.IOException;

public class CustomerNotFoundException extends IOException {
	private static final long serialVersionUID = 1197051396535284852L;

	private User user;

	public CustomerNotFoundException(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
