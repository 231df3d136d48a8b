#!/usr/bin/env python3
"""Writes src/main/res/raw/shake_sound_male.wav, the placeholder for R.raw.shake_sound_male
(played through SoundPool by ShakeActivity and FlowOrShakeHbaoList when the phone is shaken).

A short two-note chime: 16-bit mono PCM at 22050 Hz, 0.35 s, with a fade in and out so it
does not click. Run from the project root: python3 src/main/rawdb/tone.py
"""
import math
import os
import struct
import wave

RATE = 22050
NOTES = ((880.0, 0.15), (1318.5, 0.20))  # A5 then E6, seconds each
FADE = 0.01  # seconds of fade at each end of a note
VOLUME = 0.5

OUT = os.path.join("src", "main", "res", "raw", "shake_sound_male.wav")


def note(freq, seconds):
    count = int(RATE * seconds)
    fade = int(RATE * FADE)
    for i in range(count):
        gain = min(1.0, i / fade, (count - 1 - i) / fade)
        yield VOLUME * gain * math.sin(2 * math.pi * freq * i / RATE)


def main():
    samples = [s for freq, seconds in NOTES for s in note(freq, seconds)]
    frames = b"".join(struct.pack("<h", int(s * 32767)) for s in samples)
    with wave.open(OUT, "wb") as out:
        out.setnchannels(1)
        out.setsampwidth(2)
        out.setframerate(RATE)
        out.writeframes(frames)


if __name__ == "__main__":
    main()
