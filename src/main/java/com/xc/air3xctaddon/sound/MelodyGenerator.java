package com.xc.air3xctaddon.sound;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class MelodyGenerator {
    /**
     * Note names map to frequencies in hertz. Only these three names have entries.
     */
    public final Map<String, Double> noteFrequencies = MapsKt.mapOf(new Pair[]{new Pair("C5", Double.valueOf(523.25d)), new Pair("E5", Double.valueOf(659.25d)), new Pair("G5", Double.valueOf(783.99d))});
    public AudioTrack audioTrack;

    // Creates a streaming mono 16-bit PCM track at 22050 Hz.
    public final void initAudioTrack() {
        MelodyGenerator melodyGenerator = this;
        AudioAttributes audioAttributesBuild = new AudioAttributes.Builder().setUsage(1).setContentType(4).setLegacyStreamType(3).build();
        AudioFormat audioFormatBuild = new AudioFormat.Builder().setSampleRate(22050).setEncoding(2).setChannelMask(4).build();
        // The buffer size is the platform minimum for this exact rate, channel mask and encoding,
        // so all four values must change together.
        int minBufferSize = AudioTrack.getMinBufferSize(22050, 4, 2);
        melodyGenerator.audioTrack = new AudioTrack(audioAttributesBuild, audioFormatBuild, minBufferSize, 1, 0);
    }

    /**
     * Plays C5, E5 and G5 in that order. Returns COROUTINE_SUSPENDED while the sequence is still
     * running, otherwise Unit.
     */
    public final Object playAscending(Continuation<? super Unit> continuation) {
        List<String> listN = CollectionsKt.listOf(new String[]{"C5", "E5", "G5"});
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> new MelodyGeneratorPlaySequence2(this, listN).invoke((Continuation<? super Unit>) cont), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : Unit.INSTANCE;
    }

    /**
     * Same routine as playAscending, with the notes in reverse order.
     */
    public final Object playDescending(Continuation<? super Unit> continuation) {
        List<String> listN = CollectionsKt.listOf(new String[]{"G5", "E5", "C5"});
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> new MelodyGeneratorPlaySequence2(this, listN).invoke((Continuation<? super Unit>) cont), continuation) == CoroutineSingletons.COROUTINE_SUSPENDED ? CoroutineSingletons.COROUTINE_SUSPENDED : Unit.INSTANCE;
    }
}
