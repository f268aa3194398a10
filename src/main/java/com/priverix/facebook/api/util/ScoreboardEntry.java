package com.priverix.facebook.api.util;

/**
 * One user's score on the app's scoreboard; entries sort by score, lowest first.
 */
public class ScoreboardEntry implements Comparable<ScoreboardEntry> {
	private final String id;
	private final String name;
	private final int score;

	public ScoreboardEntry(String id, String name, int score) {
		this.id = id;
		this.name = name;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	@Override
	public int compareTo(ScoreboardEntry another) {
		return score < another.score ? -1 : (score == another.score ? 0 : 1);
	}
}
