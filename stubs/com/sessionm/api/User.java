// Stand-in for SessionM's User: no rewards account exists, so every count is zero.
package com.sessionm.api;

public class User {

    User() {
    }

    public int getPointBalance() {
        return 0;
    }

    public int getUnclaimedAchievementCount() {
        return 0;
    }

    public int getUnclaimedAchievementValue() {
        return 0;
    }
}
