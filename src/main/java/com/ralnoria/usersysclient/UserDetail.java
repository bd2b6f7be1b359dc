package com.ralnoria.usersysclient;

/**
 * The user a shared device comes from.
 */
public class UserDetail {
}
