/*
 * VKBHelperFunctions.js - helper functions shared by the key scripts of a virtual keyboard
 * (CharacterScript.js, NumericScript.js, DeleteScript.js, ToggleSign.js).
 *
 * Copied into <project>/terminal_files/scripts together with the key scripts. The device runtime
 * that runs them is not part of this source tree, so this default file defines no functions.
 */
