package com.solberen.pocketidom;

/**
 * How a command ended. Unity reads its name from the "sc" key.
 */
public enum CommandState {
	Success,
	Error,
	Cancel
}
