package com.syledor.tapatalkpro.follow;

public class FollowChecker {
}
