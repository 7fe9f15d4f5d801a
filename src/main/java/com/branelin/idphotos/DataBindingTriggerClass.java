package com.branelin.idphotos;

/**
 * Empty marker class for data binding.
 */
public class DataBindingTriggerClass {
}
