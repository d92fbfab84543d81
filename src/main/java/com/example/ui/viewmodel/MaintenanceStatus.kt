/*
 * Defines three fixed maintenance levels as an enum.
 */
package com.example.ui.viewmodel

/**
 * Declaration order sets ordinals and compareTo: GREEN 0, YELLOW 1, RED 2.
 */
enum class MaintenanceStatus { GREEN, YELLOW, RED }
