// Part of the backend replacement (the real Synora backend can't be had): the social graph of one
// connected Twitter or Instagram account, as the old (v1) follow tools read and change it.
package com.synora.android.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * People the account knows, who follows it, whom it follows, its whitelist and blacklist, the
 * follows and unfollows it received lately, and today's follow / unfollow counts against its
 * daily limits. Test set-up: person(...), addFollower, addFollowing, loseFollower.
 */
public final class SocialGraph {

    /** A user of the social network. */
    public static final class Person {
        public final long id;
        public String name;
        public String screenName;
        public String description;
        public int followersCount;
        public int friendsCount;
        public int statusesCount;
        public boolean verified;
        /** When the person last posted (millis); inactive following reads it. */
        public long lastPostAt;
        /** The person's tweets, newest first (profile timeline; near by reads the newest). */
        public final List<String> tweets = new ArrayList<>();
        /** The person's Instagram photos (image URLs), newest first (profile feed). */
        public final List<String> photos = new ArrayList<>();
        /** Where the newest tweet was sent from (null: unknown). */
        public Double lat;
        public Double lng;

        Person(long id, String screenName, String name) {
            this.id = id;
            this.screenName = screenName;
            this.name = name;
        }
    }

    public final String authUid;
    public final Map<Long, Person> people = new LinkedHashMap<>();
    public final Set<Long> followers = new LinkedHashSet<>();
    public final Set<Long> following = new LinkedHashSet<>();
    public final Set<Long> whitelist = new LinkedHashSet<>();
    public final Set<Long> blacklist = new LinkedHashSet<>();
    /** Follows and unfollows the account received, newest last. */
    public final List<Long> newFollowers = new ArrayList<>();
    public final List<Long> newUnfollowers = new ArrayList<>();
    /** Users whose followers were copied from (copy followers' recent sources), newest last. */
    public final List<Long> copySources = new ArrayList<>();
    /** Who follows other people of the network (copy followers, friend check between two others). */
    public final Map<Long, Set<Long>> followersOf = new LinkedHashMap<>();
    /** How many of the account's photos each person liked (Instagram admirers). */
    public final Map<Long, Integer> likesFrom = new LinkedHashMap<>();
    /** The photos of others the account liked ("personId-index", as the feed numbers them). */
    public final Set<String> likedPhotos = new LinkedHashSet<>();
    /** Tweets the account posted through the app (replies, tweets that raise its daily limits). */
    public final List<String> sentTweets = new ArrayList<>();
    /**
     * False until the server has taken the account's first follower snapshot: recent followers and
     * unfollowers then have nothing to compare with (firstTime).
     */
    public boolean snapshotTaken = true;
    public int followLimit = 100;
    public int unfollowLimit = 100;
    /**
     * How far tweeting about the app (tweet-promote) can raise the daily limits on the user's plan;
     * at these, only an upgrade helps (errors 953 / 954 instead of 903 / 904).
     */
    public int maxFollowLimit = 200;
    public int maxUnfollowLimit = 200;
    public int followCount;
    public int unfollowCount;
    /** COMPLETED, RUNNING or ERROR (social-graph-status). */
    public String graphState = "COMPLETED";
    /** While RUNNING: how many more status checks find the recalculation still running. */
    public int runningChecks;
    public long graphEndTime = System.currentTimeMillis();

    SocialGraph(String authUid) {
        this.authUid = authUid;
    }

    /** Test set-up: a person of the network (kept, and renamed, when the id is known). */
    public Person person(long id, String screenName, String name) {
        Person person = people.get(id);
        if (person == null) {
            person = new Person(id, screenName, name);
            people.put(id, person);
        }
        person.screenName = screenName;
        person.name = name;
        return person;
    }

    /** Test set-up: the person follows the account (and shows among its recent followers). */
    public void addFollower(Person person) {
        if (followers.add(person.id)) {
            newFollowers.add(person.id);
            newUnfollowers.remove(person.id);
        }
    }

    /** Test set-up: the person unfollowed the account. */
    public void loseFollower(Person person) {
        if (followers.remove(person.id)) {
            newUnfollowers.add(person.id);
            newFollowers.remove(person.id);
        }
    }

    /** Test set-up: follower follows another person of the network. */
    public void addFollowerOf(Person person, Person follower) {
        followersOf.computeIfAbsent(person.id, id -> new LinkedHashSet<>()).add(follower.id);
    }

    /** Test set-up: the account follows the person. */
    public void addFollowing(Person person) {
        following.add(person.id);
    }
}
