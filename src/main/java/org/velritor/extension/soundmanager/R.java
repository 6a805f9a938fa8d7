package org.velritor.extension.soundmanager;

public final class R {

    private R() {}
}
