package com.ralnoria.operation_sys_client;

/**
 * Video run-time figures of this terminal, reported to the operation system.
 */
public class TerminalVideoRuntimeInfo {
}
