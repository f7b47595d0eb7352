package com.prideza.sdk2.model;

/** Made by the printer picker screen, which keeps nothing of it. */
public class DeviceFilter {
}
