package com.ValtaBex.Core;

/**
 * One camera (NVT) in the application's list.
 */
public class NVTInfo {
}
