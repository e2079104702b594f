package com.fenneno.m;

/**
 * "anim" リソース ID の入れ物。M.init で同名のリソース ID が入る。
 * フィールドは必ず `public int name;`（static / final にしない）。追加は末尾へ。
 */
public class Manim {
}
