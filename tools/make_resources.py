#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources, in the formats GameCanvas,
TextResources and SoundManager read. Art and sound are blank placeholders: single-colour
PNGs of the sizes the code cuts, MIDI files with an empty track, a few bytes of tone data.

Run from the project root: python3 tools/make_resources.py
"""
import os
import random
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)


# ---------------------------------------------------------------- images
def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    row = b"\0" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height))
            + chunk(b"IEND", b""))


def pack(images):
    """loadImageArray: per slot an int length and the PNG bytes."""
    out = b""
    for width, height, rgb in images:
        data = png(width, height, rgb)
        out += struct.pack(">i", len(data)) + data
    return out


RED, ORANGE, YELLOW, GREEN, CYAN, BLUE, PURPLE, WHITE, GREY, BROWN = (
    (200, 40, 40), (230, 130, 20), (240, 220, 40), (40, 190, 60), (40, 200, 220),
    (40, 60, 200), (150, 50, 180), (240, 240, 240), (120, 120, 120), (110, 80, 40))


def images():
    write("splash.png", png(96, 48, BLUE))
    # terrain: explosion strip (3 across), power-up strip (6 across), one 38x38 tile per stage pair
    write("gt", pack([(48, 16, ORANGE), (108, 18, YELLOW), (38, 38, (30, 70, 30)),
                      (38, 38, (70, 60, 40)), (38, 38, (40, 40, 70))]))
    # sprites: sources 10 and 15 hold 2 frames across, source 16 holds 4
    sprites = [(16, 16, RED)] * 20
    sprites[5] = (16, 16, PURPLE)
    sprites[6] = (24, 24, GREY)
    sprites[8] = (20, 20, BROWN)
    sprites[10] = (24, 12, ORANGE)
    sprites[11] = (20, 20, PURPLE)
    sprites[15] = (32, 16, GREY)
    sprites[16] = (16, 4, CYAN)
    write("gn", pack(sprites))
    # hud: player (3 frames down), life icon, shield, play icon, weapon level icons (3 across)
    write("gp", pack([(16, 48, GREEN), (5, 5, GREEN), (24, 24, CYAN), (8, 8, WHITE), (15, 5, YELLOW)]))
    # effects: 7 and 8 of the loaded set are the two halves of the boss
    write("gb", pack([(8, 8, ORANGE)] * 6 + [(32, 32, PURPLE), (8, 8, ORANGE), (8, 8, ORANGE)]))
    # shots: enemy shot (2 across), shot, laser, spare, shell, shell, shell, missile (3 across)
    write("gw", pack([(8, 4, RED), (3, 6, WHITE), (3, 8, CYAN), (4, 4, WHITE), (6, 6, WHITE),
                      (4, 8, YELLOW), (6, 6, YELLOW), (18, 6, GREY)]))
    write("gl", pack([(16, 16, (60 + 8 * i, 90, 60)) for i in range(21)]))
    # menu: full-screen background, then the four corners of the initials cursor
    write("gm", pack([(128, 160, (10, 20, 60))] + [(3, 3, WHITE)] * 4))


# ---------------------------------------------------------------- sound
def sounds():
    header = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96)
    track = b"\x00\xff\x2f\x00"  # end of track, nothing before it
    for i in range(4):
        write("%d.mid" % i, header + b"MTrk" + struct.pack(">I", len(track)) + track)
    for i in range(4, 7):
        write("%d.ott" % i, bytes([0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x1B, 0x20 + i]))


# ---------------------------------------------------------------- texts
def utf(text):
    """DataOutputStream.writeUTF: modified UTF-8 behind a two-byte length."""
    out = b""
    for ch in text:
        c = ord(ch)
        if 0 < c < 0x80:
            out += bytes([c])
        elif c < 0x800:
            out += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
        else:
            out += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
    return struct.pack(">H", len(out)) + out


BLANK = [""] * 6  # text screens roll their text up through a six-row window, and out of it
TEXTS = {
    0: ["New game", "Options", "Help", "High scores", "Credits", "Exit"],
    1: ["Easy", "Normal", "Hard"],
    2: ["Sound: ", "Vibration: "],
    3: ["on", "off"],
    4: ["Fly through five", "stages and destroy", "what attacks you.", "",
        "2 4 6 8: move", "5: fire", "0: auto-fire", "Right key: pause", "",
        "Shoot enemies for", "power-ups: weapons,", "missiles, shield", "and bombs."] + BLANK,
    5: ["Credits", "", "A game by", "the developers", "", "Thank you", "for playing!"] + BLANK,
    6: ["High scores"] + [""] * 6 + BLANK[1:],
    7: ["Continue", "Quit to menu"],
    23: ["Continue"], 24: ["Menu"],
    28: ["Loading"],
    29: ["Stage 1"], 30: ["Stage 2"], 31: ["Stage 3"], 32: ["Stage 4"], 33: ["Stage 5"],
    34: ["Stage cleared"], 35: ["Score"], 36: ["Press 5"],
    37: ["1 continue left"], 38: ["2 continues left"], 39: ["3 continues left"],
    40: ["Game over"], 41: ["Next sector"], 42: ["OK"],
    43: ["2 4 6 8: move", "5: fire", "0: auto-fire", "Right key: pause"],
}


def texts():
    """TextResources.load: no images, then one section of string tables."""
    out = struct.pack(">i", 0) + struct.pack(">i", 1) + utf("")
    size = max(TEXTS) + 1
    out += struct.pack(">i", size)
    for index in range(size):
        strings = TEXTS.get(index, [])
        out += struct.pack(">ii", 0, len(strings))
        for s in strings:
            out += utf("".join(chr(ord(c) ^ i) for i, c in enumerate(s)))
    write("r", out)


# ---------------------------------------------------------------- balancing tables
def table(rows):
    """readNumber: two ASCII digits and two separator bytes per number."""
    return "".join(", ".join("%02d" % v for v in row) + "\r\n" for row in rows).encode("ascii")


def tables():
    rows = []
    # enemy types 0-17: health (easy, normal, hard), speed, contact damage (3), radius
    kinds = {0: (1, 2, 3, 3, 3, 4, 5, 7), 1: (2, 3, 4, 3, 3, 4, 5, 7), 2: (3, 4, 5, 3, 4, 5, 6, 7),
             5: (4, 6, 8, 0, 3, 4, 5, 8), 6: (20, 30, 40, 2, 5, 6, 7, 11), 8: (6, 8, 10, 1, 4, 5, 6, 9),
             9: (2, 3, 4, 0, 4, 5, 6, 6), 10: (6, 8, 10, 2, 4, 5, 6, 9), 17: (1, 1, 2, 2, 2, 3, 4, 5)}
    rows += [kinds.get(i, (3, 4, 5, 2, 3, 4, 5, 7)) for i in range(18)]
    # attached parts 50-53: health (3), contact damage (3), radius
    rows += [(5, 7, 9, 3, 4, 5, 5)] * 4
    # types 40-45, health and damage in tens: 44 is the boss, 45 its side parts
    rows += [(1, 2, 3, 2, 1, 1, 1, 7)] * 4 + [(10, 15, 20, 0, 1, 1, 2, 20), (2, 3, 4, 0, 1, 1, 1, 9)]
    # types 60-61
    rows += [(1, 2, 3, 2, 1, 1, 1, 7)] * 2
    # fire charge a frame of weapon levels 0-14, then of the two missile power-ups
    rows.append((25, 25, 25, 20, 34, 25, 20, 20, 17, 17, 25, 25, 25, 25, 25, 10, 10))
    # shots 0-10: damage, speed, radius
    rows += [(1, 9, 3), (2, 9, 3), (1, 9, 3), (2, 9, 3), (2, 9, 4), (3, 9, 4), (2, 9, 3), (2, 9, 3),
             (1, 9, 3), (1, 9, 3), (2, 6, 3)]
    # enemy shot kinds 0-4: damage (3), speed, radius
    rows += [(2, 3, 4, 4, 2), (3, 4, 5, 3, 3), (2, 3, 4, 5, 6), (2, 3, 4, 4, 2), (3, 4, 5, 3, 3)]
    # points of enemy types 0-29, in tens (3)
    points = {0: 1, 1: 2, 2: 3, 5: 4, 6: 20, 8: 6, 9: 2, 10: 8, 17: 1}
    rows += [(points.get(i, 2), points.get(i, 2) * 2, points.get(i, 2) * 3) for i in range(30)]
    # player: health, shield, speed x, speed y, ram damage, radius, radius with shield
    rows.append((20, 10, 4, 4, 5, 5, 9))
    # scroll speed: maximum, minimum
    rows.append((4, 2))
    write("p", table(rows))
    # from stage 4 on: faster fire and stronger shots
    write("p2", table([(30, 30, 30, 25, 40, 30, 25, 25, 20, 20, 30, 30, 30, 30, 30, 12, 12),
                       (2, 3, 1, 3, 3, 4, 3, 3, 2, 2, 3)]))


# ---------------------------------------------------------------- stages
# Stage distances count in units of 21 * 38 / 54 pixels; a stage is 384 rows of 38 pixels.
ROWS = 384
UNIT_PIXELS = 21 * 38 / 54.0
# records that stand for more than one level entry: formations of five and owners of parts
SIZES = dict([(t, 5) for t in range(8)] + [(15, 11), (18, 2), (20, 2), (21, 2), (22, 2), (23, 2), (28, 2), (29, 2)])


def entries(records):
    out, last = b"", 0
    for at, kind, column in records:
        assert 0 <= at - last <= 127 and kind < 32 and column < 16
        out += struct.pack(">H", column << 12 | kind << 7 | (at - last))
        last = at
    return out


def stage(number, kinds, last_unit, chunks, carrier_at=None):
    """Records every 22 units, of the kinds in turn; a carrier (file type 15), which stays until
    it is destroyed and holds eleven enemy slots meanwhile, at most once, at the given record."""
    rnd = random.Random(number)
    ground = [(u, rnd.randrange(21), rnd.randrange(16)) for u in range(10, int(ROWS * 38 / UNIT_PIXELS) - 20, 30)]
    records = []
    for n, unit in enumerate(range(20, last_unit, 22)):
        kind = 15 if n == carrier_at else kinds[n % len(kinds)]
        records.append((unit, kind, rnd.randrange(2, 14)))
    count = sum(SIZES.get(kind, 1) for _, kind, _ in records)
    out = struct.pack(">i", number) + struct.pack(">h", len(ground)) + entries(ground)
    out += struct.pack(">h", count) + entries(records)
    # scroll changes: bit 15 set speeds up to the maximum, clear slows down to the minimum
    out += struct.pack(">b", len(chunks))
    for pixels, faster in chunks:
        out += struct.pack(">H", (0x8000 if faster else 0) | int(pixels * 54 / 38))
    write("m%d" % (number - 1), out)


def stages():
    # file types: 0-7 formations, 8-9 divers, 14 turret, 15 carrier with side guns and drones,
    # 18 bomber with a turret, 19 mine, 20-23 gunship with a turret
    stage(1, [0, 8, 14, 4, 18, 1, 19, 9, 5], 950, [(5000, False), (6500, True)])
    stage(2, [2, 18, 14, 6, 8, 19, 3, 18], 950, [(4000, False), (5000, True), (9000, False), (10000, True)])
    stage(3, [0, 20, 14, 7, 21, 9, 19], 950, [(3500, False), (5000, True), (9500, False), (11000, True)], 12)
    stage(4, [1, 22, 18, 5, 23, 8, 19, 14], 950, [(5000, False), (7000, True)], 24)
    # stage 5 ends with the boss that loadLevel adds at 7068 pixels: no carrier, whose slots the
    # boss needs, and the last slow-down before it, since a speed-up would move the scroll on
    # that the boss stops
    stage(5, [2, 18, 20, 6, 19, 14, 3, 9], 360, [(3000, False), (4500, True), (5800, False)])


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    images()
    sounds()
    texts()
    tables()
    stages()
