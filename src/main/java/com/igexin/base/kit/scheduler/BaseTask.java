package com.igexin.base.kit.scheduler;

// A task a TaskFactory makes and classifies.
public abstract class BaseTask {
}
