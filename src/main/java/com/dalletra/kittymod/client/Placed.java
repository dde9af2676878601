package com.dalletra.kittymod.client;

/** Draw position of an unwrap face. */
record Placed(int x, int y, PetModelPicker.UnwrapFace face) {
}
