package unnamed;

/*
 * The level's enemies (Game.enemyGroup). Game updates, positions and paints them;
 * the sword skill freezes them all and its fade-out unfreezes them.
 */
final class EnemyGroup {
	Enemy[] members;

	EnemyGroup(Enemy[] members) {
		this.members = members;
	}

	final void freeze() {
		for (int i = members.length - 1; i >= 0; i--) {
			members[i].freeze();
		}
	}

	final void unfreeze() {
		for (int i = members.length - 1; i >= 0; i--) {
			members[i].unfreeze();
		}
	}
}
