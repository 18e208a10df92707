/*
 * DeleteScript.js - script of the delete key of a virtual keyboard.
 *
 * Copied into <project>/terminal_files/scripts when a virtual keyboard is added to a project and
 * run by the device runtime ("Execute Script" on OnRelease) when the delete key is released.
 * The device-side editing of the input value belongs to the device runtime, which is not part of
 * this source tree; this default script only loads the shared helper functions.
 */
includeFile("VKBHelperFunctions.js");
